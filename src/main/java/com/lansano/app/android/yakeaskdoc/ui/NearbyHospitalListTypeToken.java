/*
 * Carries the generic type List<Hospital> for Gson, which needs a TypeToken subclass to keep that
 * type at runtime.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Hospital;

import java.util.List;

class NearbyHospitalListTypeToken extends TypeToken<List<Hospital>> {
    /**
     * Keeps a reference to the fetch task that creates this token.
     */
    final NearbyHosplistActivity.FetchHospitalsTask owner;

    NearbyHospitalListTypeToken(NearbyHosplistActivity.FetchHospitalsTask hospitalListHolder) {
        this.owner = hospitalListHolder;
    }
}
