/*
 * Callback for option choices: one method receives a weather value and the other an occasion id.
 */
package br.stella.listener;

public interface MyLookOptionsListener {
    void onClickWeather(int weather);
    void onClickOccasion(int idOccasion);
}
