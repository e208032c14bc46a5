package br.stella.listener;

/**
 * Passa a string informando a tag para qual
 * o fragment venceu.
 */
public interface ChangeListener {
    void stateChanged(String tag);
}
