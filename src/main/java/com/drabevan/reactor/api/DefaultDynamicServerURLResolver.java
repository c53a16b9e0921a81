package com.drabevan.reactor.api;

import com.drabevan.reactor.api.data.servicemessages.AccessCodeMessageInterface;
import com.drabevan.reactor.core.DynamicServerURLResolver;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

public class DefaultDynamicServerURLResolver extends DynamicServerURLResolver {

    public DefaultDynamicServerURLResolver(String baseUrl, String fallbackUrl, String sslUrl, String socketUrl) {
        super(baseUrl, fallbackUrl, sslUrl, socketUrl);
    }

    /**
     * A null message, or one without an access code, is sent to the fallback URL.
     */
    public String getServerUrl(ServiceMessage serviceMessage) {
        if (null != serviceMessage && serviceMessage instanceof AccessCodeMessageInterface) {
            // The host prefix is "devices" plus the first character of the access code, so code
            // "7abc" with baseUrl "x.com" gives "devices7-x.com". An empty access code throws
            // here.
            return "devices" + ((AccessCodeMessageInterface) serviceMessage).getAccessCode().charAt(0) + "-" + baseUrl;
        } else {
            return fallbackUrl;
        }
    }

    /**
     * Messages without an access code are accepted for any root URL; only access-code messages
     * must match their derived host.
     */
    public boolean verifyServerUrl(String rootUrl, ServiceMessage serviceMessage) {
        // Always assume it is good
        // If service message has an AccessCode, then we should actually look it up.
        if (serviceMessage instanceof AccessCodeMessageInterface) {
            // The server needs to match the access codes first digit
            final String currentUrl = getServerUrl(serviceMessage);
            String cleanUrl = rootUrl.replace("ssl://","");
            cleanUrl = cleanUrl.replace("socket://","");
            if (cleanUrl.equals(currentUrl)) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

}
