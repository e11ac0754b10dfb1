package com.lt.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.x6v8.xinyuan.R;

/**
 * Instantiates the class named by the "k_fragment_cls" extra and shows it in R.id.container. That
 * class needs a public no-argument constructor.
 */
public class GeneralFragmentActivity extends BaseFragmentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentClass = getIntent().getStringExtra("k_fragment_cls");
        // If the extra is missing or empty, nothing is added.
        if (!TextUtils.isEmpty(fragmentClass)) {
            try {
                Object f = Class.forName(fragmentClass).newInstance();
                // Other types are instantiated and then silently dropped.
                if (f instanceof h1.k_2) {
                    h1.k_2 fragment = (h1.k_2) f;
                    fragment.ˉˉ(getIntent().getExtras());
                    h1.y_2 fm = ʿʿ();
                    // Put the fragment into the container and run the transaction right away, allowing state loss
                    h1.a_2 transaction = new h1.a_2(fm);
                    transaction.ʿ(R.id.container, fragment, null, 2);
                    if (transaction.ˈ) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    transaction.ˉ = false;
                    transaction.ᐧ.ﾞﾞ(transaction, true);
                }
            } catch (Exception e) {
                // Failures such as an unknown class name are only printed, and the activity stays
                // open.
                e.printStackTrace();
            }
        }
    }
}
