/*
 * Converts service messages to and from JSON by reflection over their public fields. On the way
 * out, toAddressedPacket builds an envelope from the message's service name, server class name and
 * JSON form, then sends part of the envelope's bytes in an addressed packet. On the way in,
 * getMessageObject looks up the envelope's class name in the shared mappings table, and
 * deserializeMessage fills a new instance field by field. Nested messages, lists, maps and
 * primitives are handled through parseList, parseMap and setPrimitiveField. The mappings table
 * must be filled before any incoming message or nested "@class" object can be resolved.
 */
package com.drabevan.reactor.core.data.servicemessages;

import android.util.Log;

import com.drabevan.reactor.core.internal.AddressedPacket;
import com.drabevan.reactor.core.internal.ServiceMessageEnvelope;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMessageConverter
{
    /**
     * Maps a server class name to the local class that receives it. Its values also decide which
     * field and list element types are read as nested messages. Entries are added from outside,
     * and a name with no entry yields null.
     */
    public static HashMap<String, Class<?>> mappings = new HashMap<String, Class<?>>();

    /**
     * Converts a ServiceMessage object to an AddressedPacket object. Sequence id of -1 is used in this case.
     *
     * @param serviceMessage
     * @return AddressedPacket
     */
    public static AddressedPacket toAddressedPacket(ServiceMessage serviceMessage)
    {
        return toAddressedPacket(-1, serviceMessage);
    }

    /**
     * Converts a ServiceMessage object to an AddressedPacket object using the specified packetSequenceId.
     *
     * @param packetSequenceId
     * @param serviceMessage
     * @return AddressedPacket
     */
    public static AddressedPacket toAddressedPacket(int packetSequenceId, ServiceMessage serviceMessage)
    {
        byte rawBytes[] = toEnvelope(packetSequenceId, serviceMessage).toBytes();
        // Drops the first six bytes of the envelope's byte form and keeps the rest as payload; an
        // array shorter than six bytes makes copyOfRange throw.
        byte[] payload = Arrays.copyOfRange(rawBytes, 6, rawBytes.length);
        return new AddressedPacket("api", (byte) 1, (byte) 0, "ServiceMessagePacket", payload);
    }

    private static ServiceMessageEnvelope toEnvelope(int packetSequenceId, ServiceMessage message)
    {
        // Both names come from the message's own getters; the body is built by reflection in
        // toJsonObject.
        return new ServiceMessageEnvelope(packetSequenceId, message.getServiceName(), message.getServerMessageClassName(), toJsonObject(message));
    }

    private static JSONObject toJsonObject(ServiceMessage serviceMessage)
    {
        // getFields returns public fields only, inherited public ones included, so protected or
        // private state is never sent.
        Field fields[] = serviceMessage.getClass().getFields();

        JSONObject jsonObject = new JSONObject();
        for(int i = 0; i < fields.length; i++)
        {
            Field field = fields[i];

            if(Modifier.isStatic(field.getModifiers()))
                continue;

            try
            {
                Object fieldValue = field.get(serviceMessage);

                // A null field is left out rather than written as null, and a Date becomes epoch
                // milliseconds, e.g. new Date(1000) is written as 1000. Nested messages carry only
                // their public fields, and no "@class" key is added.
                if(fieldValue == null)
                    continue;
                else if (fieldValue instanceof Date)
                    jsonObject.putOpt(field.getName(), ((Date) fieldValue).getTime());
                else if( fieldValue instanceof List)
                    jsonObject.putOpt(field.getName(), toJsonArray((List<?>) fieldValue));
                else if( fieldValue instanceof Map)
                    jsonObject.putOpt(field.getName(), mapToJsonObject((Map<?,?>) fieldValue));
                else if( fieldValue instanceof ServiceMessage)
                    jsonObject.putOpt(field.getName(), toJsonObject((ServiceMessage) fieldValue));
                else
                    jsonObject.putOpt(field.getName(), fieldValue);
            }
            catch (JSONException e)
            {
                // A field that fails to read or write is printed and skipped; the loop goes on
                // with the remaining fields.
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    private static JSONArray toJsonArray(List<?> list)
    {
        // Elements get the same Date and nested message handling as fields, but lists and maps
        // inside the list are put as they are.
        JSONArray jsonArray = new JSONArray();
        for(Object obj : list)
        {
            if (obj instanceof Date)
                jsonArray.put(((Date) obj).getTime());
            else if (obj instanceof ServiceMessage)
                jsonArray.put(toJsonObject((ServiceMessage) obj));
            else
                jsonArray.put(obj);
        }

        return jsonArray;
    }

    private static JSONObject mapToJsonObject(Map<?,?> map)
    {
        // Relies on the JSONObject map constructor; values are not run through the Date or message
        // conversions used for fields.
        return new JSONObject(map);
    }

    /**
     * Converts a ServiceMessageEnvelope object to a ServiceMessage object.
     *
     * @param envelope
     * @return ServiceMessage
     */
    public static ServiceMessage getMessageObject(ServiceMessageEnvelope envelope)
    {
        try
        {
            // Returns null when the class name has no mapping, the result is not a ServiceMessage
            // or the message cannot be parsed.
            Class<?> messageClass = mappings.get(envelope.getServerMessageClassName());

            if (messageClass != null)
            {
                // deserializeMessage wraps every parse failure in a RuntimeException, which the
                // catch below turns into a null result.
                Object object = deserializeMessage(messageClass, envelope.getPayload());

                if (object instanceof ServiceMessage)
                    return (ServiceMessage)object;
                else
                    return null;
            }
            else
            {
                return null;
            }
        }
        catch(RuntimeException e)
        {
            Log.d("Parse failed", envelope.getServerMessageClassName());
            // The error is logged with the class name and the message counts as unreadable.
            return null;
        }
    }

    /**
     * Deserialize the generic json object into a class
     *
     * @param messageClass
     * @param rawJSON
     * @return Object
     */
    private static Object deserializeMessage(Class<?> messageClass, JSONObject rawJSON)
    {
        // Any exception during parsing is logged and rethrown, so a message with an unreadable
        // part, nested ones included, is not returned half filled.
        Object object = null;

        try
        {
            Field[] fields = messageClass.getFields();
            // Requires a public no-argument constructor on the mapped class; without one
            // getConstructor throws and the whole message fails.
            object = messageClass.getConstructor().newInstance();
            Object fieldData;

            for(int i = 0; i < fields.length; i++)
            {
                Field field = fields[i];

                if(Modifier.isStatic(field.getModifiers()))
                    continue;

                // Any field whose name contains "serviceName", not only one equal to it, is
                // skipped and keeps its initial value.
                if(field.getName().contains("serviceName"))
                {
                    continue;
                }

                // opt returns Java null only for a missing key; an explicit JSON null arrives as
                // JSONObject.NULL and falls through to the type checks below.
                fieldData = rawJSON.opt(field.getName());

                if (fieldData instanceof JSONObject)
                {
                    // An object carrying "@class" is built from the class that name maps to,
                    // whatever the field's declared type; an unmapped name sets the field to null.
                    // Objects without "@class" fall through to the checks below.
                    String className = ((JSONObject)fieldData).optString("@class", null);

                    if (className != null)
                    {
                        Class<?> objClass = mappings.get(className);

                        if (objClass != null)
                            field.set(object, deserializeMessage(objClass, (JSONObject)fieldData));
                        else
                        {
                            Log.d("ServerMessage", "class not found for: " + className);
                            field.set(object, null);
                        }

                        continue;
                    }
                }

                if(fieldData == null)
                {
                    // A missing key sets reference fields to null; a primitive field keeps its
                    // default value.
                    Log.w("ServerMessage", "" + (messageClass.getSimpleName()) + ": " + "value for attribute (" + field.getName() + ") not found");
                    if (!field.getType().isPrimitive())
                        field.set(object, null);
                    continue;
                }

                // Only a field declared exactly as List or Map is matched here, so an ArrayList or
                // HashMap field falls through to the assignability check at the end.
                if(field.getType().equals(List.class))
                {
                    if(fieldData instanceof JSONArray)
                        field.set(object, parseList(field, (JSONArray) fieldData));
                    else
                        field.set(object, null);
                    continue;
                }

                if(field.getType().equals(Map.class))
                {
                    if(fieldData instanceof JSONObject)
                        field.set(object, parseMap(field, (JSONObject) fieldData));
                    else
                        field.set(object, null);
                    continue;
                }

                // A field whose type is a mapped message class is read from a plain object even
                // without "@class"; any other value sets it to null.
                if(mappings.values().contains(field.getType()))
                {
                    if(fieldData instanceof JSONObject)
                        field.set(object, deserializeMessage(field.getType(), (JSONObject) fieldData));
                    else
                        field.set(object, null);
                    continue;
                }

                // A Date is set only from a Long; any other value, an Integer included, leaves the
                // field as constructed.
                if (field.getType().equals(Date.class))
                {
                    if (fieldData instanceof Long)
                        field.set(object, new Date((Long)fieldData));
                }
                else if(field.getType().equals(BigDecimal.class))
                {
                    // Expects a number; a whole value such as 5 arrives as an Integer or Long.
                    field.set(object, new BigDecimal(((Number) fieldData).doubleValue()));
                }
                else if(field.getType().isPrimitive())
                {
                    // fieldData is never null here, since missing keys were handled above.
                    setPrimitiveField(object, field, fieldData);
                }
                else if(field.getType().isAssignableFrom(fieldData.getClass()))
                {
                    // Types that match nothing above and cannot take the value, e.g. a String
                    // field given a number, keep their initial value without a warning.
                    field.set(object, fieldData);
                }
            }
        }
        catch (Exception e)
        {
            // Reflective, cast and nested parse errors all land here; a nested failure already
            // wrapped by the inner call is logged and wrapped again at each level.
            Log.e("Deserialization", "failed to parse service message: " + messageClass.getName() + ", " + e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return object;
    }

    private static List<?> parseList(Field field, JSONArray jsonArray)
    {
        // A raw List field gets the JSON values as they are, with no element conversion; a
        // wildcard or nested generic argument fails the Class cast and aborts the message.
        if(field.getGenericType() instanceof ParameterizedType)
        {
            Class<?> genericType = (Class<?>) ((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];

            // For a mapped element type only JSONObject elements are kept and others are dropped,
            // so the result may be shorter than the array.
            if(mappings.values().contains(genericType))
            {
                List<Object> resultList = new ArrayList<Object>();
                for(int i = 0; i < jsonArray.length(); i++)
                {
                    Object object = jsonArray.opt(i);
                    if(object instanceof JSONObject)
                        resultList.add(deserializeMessage(genericType, (JSONObject) object));
                }
                return resultList;
            }
            else if( genericType == Date.class )
            {
                List<Object> resultList = new ArrayList<Object>();
                for(int i = 0; i < jsonArray.length(); i++)
                {
                    Object object = jsonArray.opt(i);
                    // Only Long elements become dates; e.g. a Long 3000000000 becomes a Date,
                    // while a string or Integer element is skipped.
                    if( object instanceof Long )
                        resultList.add(new Date((Long) object));
                }
                return resultList;
            }
            else
            {
                List<Object> resultList = new ArrayList<Object>();
                for(int i = 0; i < jsonArray.length(); i++)
                {
                    Object object = jsonArray.opt(i);
                    // Objects are kept only when their "@class" maps to a class; objects without
                    // it or with an unknown name are dropped, while non-object elements are kept
                    // raw.
                    if( object instanceof JSONObject)
                    {
                        JSONObject jsonObject = ((JSONObject) object);
                        String className = jsonObject.optString("@class", null);
                        if (className != null)
                        {
                            Class<?> objClass = mappings.get(className);

                            if (objClass != null)
                                resultList.add(deserializeMessage(objClass, jsonObject));
                            else
                                Log.d(ServiceMessage.class.getSimpleName(), "Could not find class definition for JSON: " + jsonObject.toString());
                        }
                    }
                    else
                    {
                        resultList.add(jsonArray.opt(i));
                    }
                }
                return resultList;
            }
        }
        else
        {
            List<Object> resultList = new ArrayList<Object>();
            for(int i = 0; i < jsonArray.length(); i++)
            {
                resultList.add(jsonArray.opt(i));
            }
            return resultList;
        }
    }

    private static Map<String, Object> parseMap(Field field, JSONObject jsonObject)
    {
        // The field argument is not used; values are copied as opt returns them, so nested objects
        // and arrays stay JSON types rather than maps or lists.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> it = jsonObject.keys();
        while(it.hasNext())
        {
            String key = it.next();
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }

    /**
     * Each branch accepts the matching wrapper, usually an Integer, or a String to parse. Any
     * other value type, such as a Long for an int field, fails the String cast and aborts the
     * whole message. A char field matches no branch and keeps its default.
     */
    private static void setPrimitiveField(Object object, Field field, Object fieldData) throws Exception
    {
        if (field.getType().equals(int.class))
        {
            if(fieldData instanceof Integer)
                field.set(object, ((Integer) fieldData).intValue());
            else
                field.set(object, new Integer((String) fieldData).intValue());
        }
        else if(field.getType().equals(boolean.class))
        {
            // Integer 1 means true and every other integer false; other values are true only when
            // their text is "true" in any case.
            if(fieldData instanceof Boolean)
            {
                field.set(object, ((Boolean) fieldData).booleanValue());
            }
            else if (fieldData instanceof Integer)
            {
                field.set(object, ((Integer) fieldData).intValue() == 1);
            }
            else
            {
                field.set(object, fieldData.toString().toLowerCase().equals("true"));
            }
        }
        else if(field.getType().equals(byte.class))
        {
            // Integers are narrowed by byteValue, keeping the low eight bits, e.g. 300 becomes 44.
            if(fieldData instanceof Byte)
                field.set(object, ((Byte) fieldData).byteValue());
            else if( fieldData instanceof Integer )
                field.set(object, ((Integer) fieldData).byteValue());
            else
                field.set(object, new Byte((String) fieldData).byteValue());
        }
        else if(field.getType().equals(short.class))
        {
            // Narrowing works the same way, e.g. 70000 becomes 4464.
            if(fieldData instanceof Short)
                field.set(object, ((Short) fieldData).shortValue());
            else if( fieldData instanceof Integer )
                field.set(object, ((Integer) fieldData).shortValue());
            else
                field.set(object, new Short((String) fieldData).shortValue());
        }
        else if(field.getType().equals(long.class))
        {
            if(fieldData instanceof Long)
                field.set(object, ((Long) fieldData).longValue());
            else if( fieldData instanceof Integer )
                field.set(object, ((Integer) fieldData).longValue());
            else
                field.set(object, new Long((String) fieldData).longValue());
        }
        else if(field.getType().equals(float.class))
        {
            // Doubles are narrowed to float precision.
            if(fieldData instanceof Float)
                field.set(object, ((Float) fieldData).floatValue());
            else if( fieldData instanceof Double )
                field.set(object, ((Double) fieldData).floatValue());
            else if( fieldData instanceof Integer )
                field.set(object, ((Integer) fieldData).floatValue());
            else
                field.set(object, new Float((String) fieldData).floatValue());
        }
        else if(field.getType().equals(double.class))
        {
            // A Long for a double field fails the String cast, unlike an Integer.
            if(fieldData instanceof Double)
                field.set(object, ((Double) fieldData).doubleValue());
            else if( fieldData instanceof Integer )
                field.set(object, ((Integer) fieldData).doubleValue());
            else
                field.set(object, new Double((String)fieldData).doubleValue());
        }
    }
}
