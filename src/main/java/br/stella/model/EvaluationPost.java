/*
 * Response to an evaluation request: a success flag, the Evaluation, and an error object read from
 * the JSON key error.
 */
package br.stella.model;

import com.google.gson.annotations.SerializedName;

public class EvaluationPost {
    public boolean success;
    public Evaluation evaluation;
    @SerializedName("error")
    public EvaluationError evaluationError;
}
