package com.normerio.greendao.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normerio.been.PhoneInfo;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a contact's phone list in one TEXT column as JSON.
 */
public class PhoneInfoListConverter implements PropertyConverter<List<PhoneInfo>, String> {

    private static final Gson GSON = new Gson();

    @Override
    public List<PhoneInfo> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        List<PhoneInfo> list = GSON.fromJson(databaseValue, new TypeToken<List<PhoneInfo>>() {}.getType());
        return list != null ? list : new ArrayList<PhoneInfo>();
    }

    @Override
    public String convertToDatabaseValue(List<PhoneInfo> entityProperty) {
        return entityProperty == null ? null : GSON.toJson(entityProperty);
    }
}
