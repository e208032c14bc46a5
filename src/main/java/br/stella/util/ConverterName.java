/*
 * Maps numeric weather and occasion ids to Portuguese label strings through switch statements.
 */
package br.stella.util;

public class ConverterName {

    public static String getNameWeather(int weatherId) {
        switch (weatherId) {
            case 1:
                return "mais frio";
            case 2:
                return "frio";
            case 3:
                return "ameno";
            case 4:
                return "quente";
            // Any id other than 1 to 4, including 0 or a negative number, returns "mais quente".
            default:
                return "mais quente";
        }
    }

    public static String getNameOccasion(int occasionId) {
        switch (occasionId) {
            case 2:
                return "casual";
            case 3:
                return "profissional";
            case 4:
                return "escola";
            case 5:
                return "igreja";
            case 6:
                return "churrasco";
            case 7:
                return "festa dia";
            case 8:
                return "festa noite";
            // Id 1 and every id outside 2 to 8 return "balada".
            default:
                return "balada";
        }
    }
}
