/*
 * Gives each screen constant a fixed text label, set once in the constructor and read back through
 * getName; the labels mix Portuguese phrases and camelCase identifiers.
 */
package br.stella.util;

public enum  TrackerScreenNameEnum {
    HOME("Home"),
    PROFILE("Meu perfil"),
    PROFILE_AGE("perfil Idade"),
    PROFILE_PHYSICAL("perfil corpo"),
    PROFILE_SKIN_TONE("Perfil escolher Cor"),
    PROFILE_STYLE("Perfil Estilos"),
    PROFILE_EDIT("editarPerfil"),
    PROFILE_REGISTER("Registro"),
    LOGIN("login"),
    INSPIRATIONS("inspiração"),
    ABOUT("aboutStella"),
    DETAIL("inspiraçãoZoom"),
    WELCOME("Bem vindo"),
    TOUR("Tour"),
    TERMS_OF_USE("Termos e Serviços"),
    SPONSORSHIP_POLICY("PoliticaPatrocinio"),
    PRIVACY_POLICY("PoliticaPrivacidade"),
    MEU_LOOK("MeuLook"),
    MEU_LOOK_CAMERA("MeuLookCamera"),
    MENU("Menu"),
    FILTER("Pesquisa"),
    SHARE("Compartilhar Look"),
    EVALUATION("Resultado meu look"),
    MY_LOOKS("todos looks");


    /**
     * Only assigned in the constructor, so each constant's label never changes after the enum
     * loads.
     */
    private String screen;


    TrackerScreenNameEnum (String screen){

        this.screen = screen;

    }

    /**
     * Returns the stored label, not the constant's name: PROFILE.getName() gives "Meu perfil"
     * while PROFILE.name() gives "PROFILE".
     */
    public String getName(){
        return screen;
    }
}
