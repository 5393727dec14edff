package com.melderex.pomelo.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The message carried in a pomelo DATA package: a flag byte (type << 1, route not compressed), the
 * request id as a base-128 varint for requests and responses, the route as one length byte and
 * UTF-8 text for requests, notifies and pushes, and the UTF-8 JSON body.
 */
public class PomeloMessage {

    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_PUSH = 3;

    public static byte[] encode(int type, int id, String route, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type << 1);
        if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
            do {
                int b = id & 0x7f;
                id >>>= 7;
                out.write(id != 0 ? b | 0x80 : b);
            } while (id != 0);
        }
        if (type != TYPE_RESPONSE) {
            byte[] routeBytes = route.getBytes(StandardCharsets.UTF_8);
            out.write(routeBytes.length);
            out.write(routeBytes, 0, routeBytes.length);
        }
        byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(bodyBytes, 0, bodyBytes.length);
        return out.toByteArray();
    }

    /**
     * A response comes back without its route; the client puts the request's route in.
     */
    public static Message decode(byte[] bytes) throws JSONException {
        int offset = 0;
        int type = (bytes[offset++] >> 1) & 0x07;
        int id = 0;
        if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
            int shift = 0;
            int b;
            do {
                b = bytes[offset++] & 0xff;
                id |= (b & 0x7f) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
        }
        String route = null;
        if (type != TYPE_RESPONSE) {
            int length = bytes[offset++] & 0xff;
            route = new String(bytes, offset, length, StandardCharsets.UTF_8);
            offset += length;
        }
        String body = new String(bytes, offset, bytes.length - offset, StandardCharsets.UTF_8);
        return new Message(id, type, route, body.trim().isEmpty() ? new JSONObject() : new JSONObject(body));
    }

    public static class Message {
        private final int id;
        private final int type;
        private final String route;
        private final JSONObject bodyJson;

        public Message(int id, int type, String route, JSONObject bodyJson) {
            this.id = id;
            this.type = type;
            this.route = route;
            this.bodyJson = bodyJson;
        }

        /**
         * A push with this route and body.
         */
        public Message(String route, JSONObject bodyJson) {
            this(0, TYPE_PUSH, route, bodyJson);
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getRoute() {
            return route;
        }

        public JSONObject getBodyJson() {
            return bodyJson;
        }

        @Override
        public String toString() {
            return "Message{id=" + id + ", type=" + type + ", route=" + route + ", body=" + bodyJson + "}";
        }
    }
}
