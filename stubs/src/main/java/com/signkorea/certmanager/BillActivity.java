// Stand-in for the certificate SDK bill screen (com.signkorea.certmanager).
package com.signkorea.certmanager;

public class BillActivity extends android.app.Activity {
}
