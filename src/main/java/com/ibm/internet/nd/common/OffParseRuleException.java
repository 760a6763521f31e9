package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;

/**
 * Exception that carries a vector of error responses.
 */
class OffParseRuleException extends Exception {
    private RMI_ResponseVector _error;

    public RMI_ResponseVector getError() {
        return _error;
    }

    /**
     * The vector reference is kept as given. No message reaches Exception, so getMessage returns
     * null.
     */
    public OffParseRuleException(RMI_ResponseVector error) {
        _error = error;
    }
}
