/* Stand-in for the AMap search SDK (geocoding service, not served here): a forward-geocode answer.
 * The app never asks for one; it only appears in the listener it implements. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
