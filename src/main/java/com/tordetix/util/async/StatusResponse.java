/*
 * Mutable holder for the outcome of an async middleware call: a result category, a numeric code, a
 * user-facing message, a technical detail and an optional throwable. Fields stay null, or 0 for
 * the code, until their setters run, and toString prints all of them except the throwable.
 */
package com.tordetix.util.async;

public class StatusResponse {

    private ETypeMiddlewareResponse typeResponse;
    /**
     * As the toString legend states, 0 means OK and any other value an error; 0 is also the value
     * before setCodeError runs.
     */
    private int codeError;
    private String messageForUser;
    private String messageDetail;
    /**
     * Not included in toString output.
     */
    private Throwable exception;

    public enum ETypeMiddlewareResponse {
        OK, ERROR_SERVICE, ERROR_TIMEOUT, ERROR_UNKNOWN
    };

    public StatusResponse() {}

    public ETypeMiddlewareResponse getTypeResponse() {
        return typeResponse;
    }

    public void setTypeResponse(ETypeMiddlewareResponse typeResponse) {
        this.typeResponse = typeResponse;
    }

    public int getCodeError() {
        return codeError;
    }

    public void setCodeError(int codeError) {
        this.codeError = codeError;
    }

    public String getMessageForUser() {
        return messageForUser;
    }

    public void setMessageForUser(String messageForUser) {
        this.messageForUser = messageForUser;
    }

    public String getMessageDetail() {
        return messageDetail;
    }

    public void setMessageDetail(String messageDetail) {
        this.messageDetail = messageDetail;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("\t\t------------------------------\n");
        sb.append("\t\t   Resultado del MIDDLEWARE   \n");
        sb.append("\t\t------------------------------\n");
        // Unset fields print as "null".
        sb.append("\t\t - Resultado: ").append(typeResponse).append("\n");
        sb.append("\t\t - Código Retorno: ").append(codeError).append(" [0 = OK] [!= 0 ERROR]\n");
        sb.append("\t\t - Mensaje p/la vista o el usuario final: ").append(messageForUser).append("\n");
        sb.append("\t\t - Detalle del Error: ").append(messageDetail).append("\n");
        return sb.toString();
    }

}
