/*
 * Lets implementers hand out the EditText they hold through a single getter.
 */
package com.dorvolin.activity.comment;

import android.widget.EditText;

public interface TextToolbar {
	
	EditText getEditText();
}
