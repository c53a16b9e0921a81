/*
 * Lets a message expose the access code of the project it names.
 */
package com.drabevan.reactor.api.data.servicemessages;

/**
 * A message that names a project by its access code; the server URL is chosen from it.
 */
public interface AccessCodeMessageInterface {
    String getAccessCode();
}
