/*
 * Declares an empty class with no fields or methods.
 */
package com.valvalio.mobile.personal.client.service.model;

public class Order {
}
