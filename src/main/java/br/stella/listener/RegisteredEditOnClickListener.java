/*
 * Callback with no arguments, fired to request editing of registered data.
 */
package br.stella.listener;

public interface RegisteredEditOnClickListener {
    void onClickEdit();
}
