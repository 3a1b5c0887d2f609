package com.rallaren.theskart.helper;

/**
 * Sample cart rows for the old cart screen: entry i of each array belongs to the same product.
 * Prices and counts are whole numbers written as text.
 */
public class Cheeses {

    public static String[] productname = {"Cheddar", "Gouda", "Mozzarella", "Paneer"};

    public static String[] price = {"120", "180", "150", "90"};

    public static String[] like = {"12", "8", "20", "15"};

    public static String[] dislike = {"1", "2", "0", "1"};

    public static String[] qty = {"1", "1", "2", "1"};
}
