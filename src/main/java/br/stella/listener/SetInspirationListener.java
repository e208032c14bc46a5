/*
 * Callback that receives an Inspiration object for the implementer to apply.
 */
package br.stella.listener;

import br.stella.model.Inspiration;

public interface SetInspirationListener {
    void setInspiration(Inspiration inspiration);
}
