/*
 * Subclassing TypeToken keeps List<DrugStore> at run time, so Gson can parse a JSON array into
 * drug stores for the nearby list.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.lansano.app.android.yakeaskdoc.entity.DrugStore;

import java.util.List;

class DrugStoreListTypeToken extends com.google.gson.reflect.TypeToken<List<DrugStore>> {
	
	final NearbyDruglistActivity.FetchDrugStoresTask loader;

	DrugStoreListTypeToken(NearbyDruglistActivity.FetchDrugStoresTask loader) {
		this.loader = loader;
	}
}
