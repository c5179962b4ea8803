/*
 * Provides one shared Gson that writes Base64String values as Base64 text in JSON. The nested
 * adapter encodes the wrapped original string when serializing and decodes JSON text back into a
 * Base64String when parsing.
 */
package com.belvaren.xmwb.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belvaren.xmwb.common.entity.Base64String;

import java.lang.reflect.Type;

/*
 * 这个工具类主要用来统一管理Gson中TypeAdapter
 * 如果有一些自定义实体类在序列化后需要用一些指定的字符处理
 * 就可以在这里扩展
 */
public class GsonHelper {

    /**
     * Built once when the class loads and then reused. A single Gson instance can be shared across
     * threads.
     */
    private static Gson gsonForBase64 = new GsonBuilder().registerTypeAdapter(Base64String.class, new GsonBase64Serializer()).create();

    public static Gson getGsonForBase64() {
        return gsonForBase64;
    }

    public static class GsonBase64Serializer implements JsonSerializer<Base64String>, JsonDeserializer<Base64String> {

        @Override
        public JsonElement serialize(Base64String src, Type typeOfSrc, JsonSerializationContext context) {
            // Only Base64String values pass through this adapter, and every other type keeps
            // Gson's default handling.
            return new JsonPrimitive(Util.encodeBase64(src.getOriginString()));
        }

        @Override
        public Base64String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return new Base64String(Util.decodeBase64(json.getAsString()));
        }
    }
}
