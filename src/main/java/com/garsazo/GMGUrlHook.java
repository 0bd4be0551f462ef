package com.garsazo;

// A class named by the "hook" attribute of assets/gmg/config.xml; GMGActivity creates it through
// its public no-argument constructor and offers it each link that leads off the GMG endpoint.
public interface GMGUrlHook 
{
	// Returns true when the hook has handled the URL, false to let it go to the browser.
	boolean overrideURL(String url);
}
