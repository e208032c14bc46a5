/*
 * Process-wide holder for a list of EvaluationBase items, plus the success and error fields of a
 * response. getInstance lazily creates one shared instance with an empty list.
 * setEvaluationPreferred replaces that instance wholesale, so later getInstance calls return the
 * replacement.
 */
package br.stella.model;

import java.util.ArrayList;

public class EvaluationPreferred {

    public boolean success;
    public String error;
    public ArrayList<EvaluationBase> evaluations;
    private static EvaluationPreferred evaluationPreferred = null;

    private EvaluationPreferred() {
        evaluations  = new ArrayList<>();
    }

    public static EvaluationPreferred getInstance(){
        if (evaluationPreferred == null)
            evaluationPreferred = new EvaluationPreferred();
        return evaluationPreferred;
    }

    /**
     * Passing null makes the next getInstance call build a fresh instance with an empty list.
     */
    public static void setEvaluationPreferred(EvaluationPreferred eValuationPreferred){
        evaluationPreferred = eValuationPreferred;
    }

    /**
     * Appends to whichever instance the call is made on. The list comes from the private
     * constructor, or from whoever built a replacement instance.
     */
    public void add(EvaluationBase evaluationBase){
        evaluations.add(evaluationBase);
    }
}
