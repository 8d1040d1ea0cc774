/*
 * Profile edit request: the four profile values are posted to std/modifyStd.json, and the reply is
 * read as a String.
 */
package com.evrinix.spokenstar.modules.mine.edit;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * 修改用户信息: 只提交不为null的项
 */
@HttpRequest(path = "std/modifyStd.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class EditUserInfoParams extends BaseRequestParams {

    public final String imageUrl;
    public final String englishName;
    public final String sex;
    public final String educationLevel;

    /**
     * Arguments are stored without checks, so an empty string is kept as given and is not the same
     * as null.
     */
    public EditUserInfoParams(String imageUrl, String englishName, String sex, String educationLevel) {
        this.imageUrl = imageUrl;
        this.englishName = englishName;
        this.sex = sex;
        this.educationLevel = educationLevel;
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // The reply is taken as a String, not a User, so the edited profile does not come back as
        // an object.
        return new TypeToken<String>() {
        }.getType();
    }
}
