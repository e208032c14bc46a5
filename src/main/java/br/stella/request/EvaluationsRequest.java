/*
 * Sends evaluation requests to the backend through Ion and hands each parsed reply to one of the
 * listener interfaces declared at the end of the class. A caller builds one instance with the
 * constructor for the listener it needs, then calls the method that reports to that listener. Each
 * method starts an asynchronous request, and its callback turns the status code, the exception and
 * the body into one listener call. Each request kind keeps its own Future field, so calling the
 * same method again cancels the request still pending from the previous call, while different
 * kinds run independently.
 */
package br.stella.request;

import android.content.Context;

import br.stella.model.Evaluation;
import br.stella.model.EvaluationError;
import br.stella.model.EvaluationPost;
import br.stella.model.EvaluationPreferred;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.File;

public class EvaluationsRequest {

    private Context context;
    private OnEvaluationPost onEvaluationPost;
    private OnEvaluationPreferred onEvaluationPreferred;
    private OnFavoriteEvaluation onFavoriteEvaluation;
    private Future<Response<EvaluationPreferred>> evaluationPreferredResponseFuture;
    private Future<Response<EvaluationPreferred>> favoriteResponseFuture;
    private Future<Response<EvaluationPost>> evaluationResponseFuture;

    /**
     * Only the listener given here is stored and the other listener fields stay null, so this
     * instance is meant for postImageEvaluations alone; the two constructors below bind their
     * methods the same way.
     */
    public EvaluationsRequest(Context context, OnEvaluationPost onEvaluationPost) {
        this.context = context;
        this.onEvaluationPost = onEvaluationPost;
    }

    public EvaluationsRequest(Context context, OnEvaluationPreferred onEvaluationPreferred) {
        this.context = context;
        this.onEvaluationPreferred = onEvaluationPreferred;
    }

    public EvaluationsRequest(Context context, OnFavoriteEvaluation onFavoriteEvaluation) {
        this.context = context;
        this.onFavoriteEvaluation = onFavoriteEvaluation;
    }

    /**
     * Uploads the photo as a multipart form with the X-AUTH-TOKEN header. The weather and occasion
     * ids go as decimal strings and the composition text goes as given.
     */
    public void postImageEvaluations(String token, File file, int weather, int occasion, String composition) {
        if (evaluationResponseFuture != null)
            evaluationResponseFuture.cancel();

            evaluationResponseFuture = Ion.with(context)
                    .load("POST", EndPoint.EVALUATION)
                    .setHeader("X-AUTH-TOKEN", token)
                    .setMultipartParameter("weather", String.valueOf(weather))
                    .setMultipartParameter("occasion_id", String.valueOf(occasion))
                    .setMultipartParameter("composition", composition)
                    .setMultipartFile("photo", "multipart/form-data", file)
                    .as(new TypeToken<EvaluationPost>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<EvaluationPost>>() {
                        @Override
                        public void onCompleted(Exception e, Response<EvaluationPost> result) {
                            // A 200 reply whose body has success true delivers the evaluation. A
                            // 422 reply whose body has success false delivers the server's error
                            // details. Any other status, a missing body or an exception delivers a
                            // null error, so null means the failure carries no details.
                            if (e == null) {
                                if (result.getHeaders().code() == 200 && result.getResult() != null && result.getResult().success) {
                                    onEvaluationPost.onResultEvaluationPost(result.getResult().evaluation);
                                } else if (result.getHeaders().code() == 422 && result.getResult() != null && !result.getResult().success) {
                                    onEvaluationPost.onResultEvaluationErrorPost(result.getResult().evaluationError);
                                } else {
                                    onEvaluationPost.onResultEvaluationErrorPost(null);
                                }
                            } else {
                                onEvaluationPost.onResultEvaluationErrorPost(null);
                            }
                        }
                    });
        }

    /**
     * The tag is not sent to the server; it comes back unchanged with the result, so a caller
     * sharing one listener can tell which call answered.
     */
    public void getPreferredEvaluations(String token, final String tag) {
        if (evaluationPreferredResponseFuture != null)
            evaluationPreferredResponseFuture.cancel();

        evaluationPreferredResponseFuture = Ion.with(context)
                .load("GET", EndPoint.PREFERRED_EVALUATION)
                .setHeader("X-AUTH-TOKEN", token)
                .as(new TypeToken<EvaluationPreferred>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<EvaluationPreferred>>() {
                    @Override
                    public void onCompleted(Exception e, Response<EvaluationPreferred> result) {
                        if (e == null) {
                            // Any status other than 200, an empty body or an exception is reported
                            // as a null result, still with the caller's tag.
                            if (result.getHeaders().code() == 200 && result.getResult() != null) {
                                onEvaluationPreferred.onResultEvaluationPreferred(result.getResult(), tag);
                            } else {
                                onEvaluationPreferred.onResultEvaluationPreferred(null, tag);
                            }
                        } else {
                            onEvaluationPreferred.onResultEvaluationPreferred(null, tag);
                        }
                    }
                });
    }

    /**
     * Sends a PATCH without a body to the evaluation's own URL, so id 42 gives
     * "/api/evaluations/42". type and position are not sent and are only passed through to the
     * listener.
     */
    public void patchFavorite(String token, int id, final int type, final int position) {

        if (favoriteResponseFuture != null)
            favoriteResponseFuture.cancel();

        String endPoint = String.format(EndPoint.EVALUATION_FAVORITE, id);

        favoriteResponseFuture = Ion.with(context)
                .load("PATCH", endPoint)
                .setHeader("X-AUTH-TOKEN", token)
                .as(new TypeToken<EvaluationPreferred>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<EvaluationPreferred>>() {
                    @Override
                    public void onCompleted(Exception e, Response<EvaluationPreferred> result) {
                        if (e == null) {
                            // Only a 200 reply reads the success flag from the body; any other
                            // status or an exception reports false.
                            if (result.getHeaders().code() == 200) {
                                onFavoriteEvaluation.onResultFavorite(result.getResult().success, type, position);
                            } else {
                                onFavoriteEvaluation.onResultFavorite(false, type, position);
                            }
                        } else {
                            onFavoriteEvaluation.onResultFavorite(false, type, position);
                        }
                    }
                });
    }

    public interface OnEvaluationPost {
        void onResultEvaluationPost(Evaluation evaluation);

        void onResultEvaluationErrorPost(EvaluationError evaluationError);
    }

    public interface OnEvaluationPreferred {
        void onResultEvaluationPreferred(EvaluationPreferred evaluationPreferred, String tag);
    }

    public interface OnFavoriteEvaluation {
        void onResultFavorite(boolean favoriteEvaluation, int type, int position);
    }
}
