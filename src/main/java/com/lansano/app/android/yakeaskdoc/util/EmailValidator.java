package com.lansano.app.android.yakeaskdoc.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * E-mail box helper: completes "name@" with common mail domains, and checks an address.
 */
public class EmailValidator {

	private static final String[] DOMAINS = { "qq.com", "163.com", "126.com", "sina.com",
			"sohu.com", "139.com", "yeah.net", "gmail.com", "hotmail.com", "yahoo.com.cn" };
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private final Activity activity;
	private final AutoCompleteTextView textView;

	public EmailValidator(Activity activity, AutoCompleteTextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	/**
	 * Installs the suggestion list: once the text holds "@", it offers the part before it joined
	 * with each domain, filtered by what follows.
	 */
	public void setup() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
		textView.setAdapter(adapter);
		textView.setThreshold(1);
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// The list is rebuilt here, before the box filters it in afterTextChanged.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				int at = text.indexOf('@');
				adapter.setNotifyOnChange(false);
				adapter.clear();
				if (at > 0) {
					String name = text.substring(0, at);
					for (String domain : DOMAINS) {
						adapter.add(name + "@" + domain);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public static boolean isValid(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
