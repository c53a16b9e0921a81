/*
 * Request in a JSON-RPC style: an id, a method name and a list of positional params, plus the
 * indices of params marked for redaction. Ids come from one static counter shared by all
 * instances. The counter is seeded once from SecureRandom and goes up by one for each new body.
 * The Builder fills one instance in place, and build returns that same instance.
 */
package com.dralatix.core.networking.retrofit;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class QPJsonRequestBody {

    /**
     * Sentinel meaning the counter has not been seeded yet.
     */
    static int ID_DEFAULT = -1;
    private static int ID_COUNTER = ID_DEFAULT;

    private Json m_body;
    private List<Integer> m_redact;

    QPJsonRequestBody() {
        m_body = new Json();
        m_body.id = String.valueOf(getNextID());
        m_redact =  new ArrayList<>();
    }

    protected int getNextID() {
        if(ID_COUNTER == ID_DEFAULT) {
            // Seeded only on first use, with the absolute value of a random int.
            ID_COUNTER = Math.abs(new SecureRandom().nextInt());
        }
        // Post-increment returns the current value: with a seed of 500, the first body gets 500
        // and the next gets 501.
        return ID_COUNTER++;
    }

    public String getId() {
        return m_body.id;
    }

    public String getMethod() {
        return m_body.method;
    }

    /**
     * Copies the params into a new array sized to the list.
     */
    public Object[] toArray() {
        Object[] array = new Object[m_body.params.size()];
        return m_body.params.toArray(array);
    }

    public Object getParam(int i) {
		// An index past the end gives null, but a negative index still throws from ArrayList.get.
		if(i < m_body.params.size()) {
			return m_body.params.get(i);
		} else {
			return null;
		}
    }

	public Json body() {
		return m_body;
	}

	public List<Integer> getRedactIndices() {
		return m_redact;
	}

    /**
     * Holds the id, method and params fields of the request body.
     */
    public class Json {
        public String id;
        public String method;
        public ArrayList<Object> params = new ArrayList<>();
    }

    public static class Builder {

        QPJsonRequestBody requestBody;

        public Builder(String method) {
            requestBody = new QPJsonRequestBody();
            requestBody.m_body.method = method;
            // Starts the builder with a new, empty params list, replacing the one made by the
            // constructor.
            requestBody.m_body.params = new ArrayList<>();
        }

        public Builder id(int id) {
            // Only positive ids replace the generated one; 0 or negative keep it, and the shared
            // counter has already advanced either way.
            if(id > 0) {
                requestBody.m_body.id = "" + id;
            }
            return this;
        }

        public Builder add(Object obj) {
            requestBody.m_body.params.add(obj);
            return this;
        }

        public Builder params(ArrayList<Object> params) {
            // Replaces the list itself, so redaction indices recorded earlier now point into the
            // new list by position.
            requestBody.m_body.params = params;
            return this;
        }

        public Builder redact() {
			// Marks the last param added: after add(a).add(b).redact() the index 1 is recorded.
			// With no params yet, it records -1.
			requestBody.m_redact.add((requestBody.m_body.params.size() - 1));
			return this;
		}

        public QPJsonRequestBody build() {
            // Returns the body being built, not a copy, so later builder calls still change it.
            return requestBody;
        }
    }



}
