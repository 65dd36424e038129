package com.brirotix.motorcycle.helper;

/** Days of credit bought by the payment being made. */
public class Globals {
    public static int payDays;
}
