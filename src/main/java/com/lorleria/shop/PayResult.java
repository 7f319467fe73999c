package com.lorleria.shop;

/**
 * Alipay's answer, {@code resultStatus={9000};memo={...};result={...}}: resultStatus is 9000 when paid, 4000 when
 * the payment failed and 6001 when the user cancelled.
 */
public class PayResult {
    /**
     * Stays "" when no resultStatus part is found.
     */
    private String resultStatus = "";

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // For example, "resultStatus={9000}" gives "9000". When several parts match, the
                // last one wins.
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
