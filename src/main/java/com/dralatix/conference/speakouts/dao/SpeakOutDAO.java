/*
 * Defines data access for speak-outs: building models from JSON, plus paging, filtering, counting
 * and bulk deletion scoped to a topic. SpeakOutDAOImpl supplies the queries.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class SpeakOutDAO extends QMBaseDAO<QMSpeakOut> {

    public SpeakOutDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(context, localeAccessor, databaseManager);
    }

    public QMSpeakOut init(JSONObject jsonObject) throws UnknownTableColumnException {
        // Starts from the empty model that init() returns and fills it from the JSON; an unknown
        // column ends the call with UnknownTableColumnException.
        QMSpeakOut SpeakOuts = init();
        SpeakOuts.setWithJSONObject(jsonObject);
        return SpeakOuts;
    }

    /**
     * Pages through approved, active speak-outs of one topic. The implementation reads its two
     * ints as offset then limit.
     */
    public abstract Cursor getAllTopicSpeakOutsWithLimit(String topic, int offset, int limit);

    /**
     * Pages like the three-argument form but adds a text condition; SpeakOutDAOImpl matches it as
     * a whole word in the content column.
     */
    public abstract Cursor getAllTopicSpeakOutsWithLimit(String topic, int offset, int limit, String conditionAppendage);

    /**
     * In SpeakOutDAOImpl this is true when getSpeakoutCount for the topic is above zero.
     */
    public abstract boolean hasSpeakOuts(String mTopicId);

    public abstract boolean deleteAll();

    /**
     * Serves adapter filtering, taking a topic id and the typed search text.
     */
    public abstract Cursor getSpeakOutListFilter(String topic, String params);

    public abstract int getSpeakoutCount(String topic);

}
