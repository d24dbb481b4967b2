/*
 * Subclassing TypeToken records List<Hospital> in the generic superclass, which Gson needs in
 * order to deserialize a hospital JSON array into that list type; the owning HospitalListTask is
 * kept as a field.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Hospital;

import java.util.List;

/**
 * Type token for hospital list JSON deserialization.
 */
class HospitalListTypeToken extends TypeToken<List<Hospital>> {

    final HosplistActivity.HospitalListTask task;

    HospitalListTypeToken(HosplistActivity.HospitalListTask task) {
        super();
        this.task = task;
    }
}
