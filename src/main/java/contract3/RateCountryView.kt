/*
 * Declares nothing of its own and inherits the country and config defaults of CountryInfoSource.
 */
package contract3

interface RateCountryView : CountryInfoSource
