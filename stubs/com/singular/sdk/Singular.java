// Stand-in for Singular's attribution SDK: reports go nowhere.
package com.singular.sdk;

public class Singular {

    public static void revenue(String currency, double amount, String productSKU, String productName, String productCategory, int productQuantity, double productPrice) {
    }
}
