/*
 * Callback that receives an Evaluation result together with a Uri, both delivered in a single
 * call.
 */
package br.stella.listener;

import android.net.Uri;

import br.stella.model.Evaluation;

public interface EvaluationListener {
    void changeResultEvaluation(Evaluation evaluation, Uri uri);
}
