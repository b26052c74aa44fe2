package com.hp.mvisor.misc.admin;

/**
 * The API key an external server signs its requests with.
 */
public class ExternalServerIntegrationDTO {

    private String serverType;
    private String APIKey;

    public ExternalServerIntegrationDTO() {
    }

    public String serverType() {
        return serverType;
    }

    public String apiKey() {
        return APIKey;
    }
}
