/* Stand-in for the Baidu Map SDK's search internals (com.baidu.platform.core.f.b_2): the suggestion
 * search, holding the listener its results go to. */
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;

class b_2 {
    OnGetSuggestionResultListener b;
}
