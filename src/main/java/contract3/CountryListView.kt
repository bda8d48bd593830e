/*
 * Only inherits the config and country defaults of CountryInfoSource and declares nothing itself.
 */
package contract3

interface CountryListView : CountryInfoSource
