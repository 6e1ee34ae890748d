/*
 * Declares an empty class with no fields or methods.
 */
package com.company.sonali.govtpatnarapp.model;

public class AddQueryResponse {
}
