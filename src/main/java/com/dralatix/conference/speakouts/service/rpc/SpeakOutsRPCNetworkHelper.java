package com.dralatix.conference.speakouts.service.rpc;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * The speak-out call that still goes through JSON-RPC: reporting (flagContent) a post.
 */
public interface SpeakOutsRPCNetworkHelper {

    void reportPost(String speakOutId, QMCallback<String> callback);
}
