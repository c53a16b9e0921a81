/*
 * Abstract base for locale managers that keeps the QMContext given at construction; setAppId
 * replaces that stored context.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.QMContext;

public abstract class QMBaseLocaleManager implements QMLocaleManager {

    private QMContext qpCtx;

    public QMBaseLocaleManager(QMContext qpCtx){
        this.qpCtx = qpCtx;
    }

    public QMContext getQMContext() {
        return qpCtx;
    }

    public void setAppId(QMContext qpCtx) {
        this.qpCtx = qpCtx;
    }
}
