/*
 * Callback pair that receives either a result string or error text.
 */
package http;

public interface ResultListener {
    void onSuccess(String result);

    void onFailure(String errorInfo);
}
