/*
 * Gson deserializer that turns a JSON-RPC style reply object into a QPJsonRequestResponse and
 * checks its shape as it reads. It reads success and id as strings, result as raw JSON text (taken
 * from parameters when there is no result), and error as text. A missing or odd field never
 * throws; it logs a warning and clears isValidFormat. Later checks then require an error when
 * success is not "true", exactly one of result or error, and no isOk or isError keys. Fields that
 * cannot be read keep their empty-string defaults, which the later checks rely on.
 */
package com.dralatix.core.networking.retrofit;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.TextUtility;

import java.lang.reflect.Type;

public class QPJsonRequestResponseDeserializer implements JsonDeserializer<QPJsonRequestResponse> {
    QMContext mQMContext;

    public QPJsonRequestResponseDeserializer(QMContext qmContext) {
        this.mQMContext = qmContext;
    }

    @Override
    public QPJsonRequestResponse deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        QPJsonRequestResponse qpResponse = null;
        // A reply that is not a JSON object fails this cast with a ClassCastException, which is
        // not caught.
        JsonObject jsonObject = (JsonObject) json;
        String success = "";
        String id = "";
        String error = "";
        String result = "";
        // Starts true; every check below can only clear it.
        boolean isValidFormat = true;

        //JSON Response Constraints:
        //SUCCESS
        //Result isn't an Error
        //Result shouldn't be null
        //Result should not include both good data and error data
        try {
            //success is not null, required to be returned by QP
            success = jsonObject.get("success").getAsString();
        } catch (Exception e){
            // An absent key makes get return null, so the following call throws and lands here,
            // leaving the default empty string.
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with no success in the response. https://wiki.example/display/product/JSON+RPC+Success+and+Error+Format");
            isValidFormat = false;
        }

        try {
            //id is not null, required to be returned by QP
            id = jsonObject.get("id").getAsString();
        } catch (Exception e){
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with no id in the response. https://wiki.example/display/product/JSON+RPC+Success+and+Error+Format");
            isValidFormat = false;
        }
        
        try {
            // toString keeps the raw JSON text, so {"result":null} gives the text "null". That
            // text is not empty, so later checks treat it as a result that is present.
            result = jsonObject.get("result").toString();
        } catch (Exception e){
            // A missing result is only a format problem when success is "true".
            if(success.equals("true")) {
                QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with success true but has no result in the response. https://wiki.example/display/product/JSON+RPC+Success+and+Error+Format");
                isValidFormat = false;
            }
        }

        try {
            error = jsonObject.get("error").toString();
            // A JSON null error is reset to an empty string. A string error loses its quotes, so
            // "\"bad\"" becomes bad. An object error makes getAsString throw, and its raw JSON
            // text is kept in the catch.
            if(!error.equalsIgnoreCase("null")) {
                //if error is not null but has a json string
                error = jsonObject.get("error").getAsString();
            } else {
                error = "";
            }
        } catch (Exception e){
            // A missing error is only flagged here when success is "false".
            if(success.equals("false")) {
                QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with success false but has no error in the response. https://wiki.example/display/product/JSON+RPC+Success+and+Error+Format");
                isValidFormat = false;
            }
        }

        try {
            // The parameters key is read only when result was empty, which in practice means the
            // result key was absent.
            result = TextUtility.isEmpty(result)? jsonObject.get("parameters").toString() : result;
        } catch (Exception e){
            if(success.equals("false")) {
                QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with success false but has no error in the response. https://wiki.example/display/product/JSON+RPC+Success+and+Error+Format");
                isValidFormat = false;
            }
        }

        // Also fires when success was missing, since "" is not "true".
        if(!success.equals("true") && TextUtils.isEmpty(error)){
            QL.with(mQMContext, this).w("Success is false, but the error message was not provided.");
            isValidFormat = false;
        }

        // Together with the next check, this requires exactly one of result and error to be
        // present.
        if(TextUtils.isEmpty(result) && TextUtils.isEmpty(error)) {
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with no result or error in the response. https://wiki.example/display/product/JSON+RPC+Success+and+Error+Format");
            isValidFormat = false;
        }

        if(!TextUtils.isEmpty(result) && !TextUtils.isEmpty(error)) {
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with both result and error in the response. https://wiki.example/display/product/JSON+RPC+Success+and+Error+Format");
            isValidFormat = false;
        }

        //There can not be any keys "isOk" or "isError"
        if(jsonObject.has("isOk") || jsonObject.has("isError")){
            // Flags the reply if either key is present, whatever its value.
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with isOK or isError. https://wiki.example/display/product/JSON+RPC+Success+and+Error+Format");
            isValidFormat = false;
        }
        
        qpResponse = new QPJsonRequestResponse(success, id, result, error, isValidFormat);

        return qpResponse;
    }




}
