package com.belritra.dorimezon.view.buy;

/**
 * The former price page; it shows the same page.
 */
public class PriceSchemaOriginalActivity extends PriceSchemaActivity {
}
