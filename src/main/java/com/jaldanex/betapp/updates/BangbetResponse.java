/*
 * Concrete type that GameKayaResponse.parser creates for every parsed response.
 */
package com.jaldanex.betapp.updates;

public class BangbetResponse extends GameKayaResponse {
}
