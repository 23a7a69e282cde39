/*
 * Checks RequestUtils against a mocked HttpServletRequest built by request, which MapFormTest also
 * uses. Reads ignore name case and join repeated or case-variant names with | or a given
 * separator. Typed reads fall back to defaults, and getRequestString rebuilds the query string
 * without the excluded names.
 */
package com.quatedex.commons.page;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class RequestUtilsTest {

    /** A request for uri with the given name, value pairs; a name may come several times. */
    static HttpServletRequest request(String uri, String... nameValues) {
        // LinkedHashMap keeps names in first-given order, which the query-string asserts rely on.
        // A repeated name collects its values in one list.
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        // nameValues must have an even length; a trailing name without a value makes nameValues[i
        // + 1] throw.
        for (int i = 0; i < nameValues.length; i += 2) {
            params.computeIfAbsent(nameValues[i], name -> new ArrayList<String>()).add(nameValues[i + 1]);
        }
        HttpServletRequest request = mock(HttpServletRequest.class);
        // Each call gets a new enumeration, so the names can be walked more than once.
        when(request.getParameterNames()).thenAnswer(call -> Collections.enumeration(params.keySet()));
        when(request.getParameterValues(anyString())).thenAnswer(call -> {
            List<String> values = params.get(call.getArgument(0));
            // Unknown names give null, as the servlet API does for absent parameters.
            return values == null ? null : values.toArray(new String[0]);
        });
        when(request.getRequestURI()).thenReturn(uri);
        return request;
    }

    private final HttpServletRequest request = request("/app/user/list.do", "name", "a", "NAME", "b",
            "id", "1", "id", "2", "flag", "TRUE", "ratio", "2.5", "n", "42", "bad", "x", "q", "a b&c");

    @Test
    public void parametersIgnoreCaseAndJoinValues() {
        RequestUtils utils = new RequestUtils();
        // name and NAME are distinct request keys, but both match, and their values are joined in
        // order.
        assertEquals("a|b", utils.getParameter(request, "Name"));
        assertEquals("1|2", utils.getParameter(request, "ID"));
        assertNull(utils.getParameter(request, "none"));
        // getParameter gives null for a missing name; getRequestParameter gives an empty string.
        assertEquals("", utils.getRequestParameter(request, "none"));
        assertEquals("42", utils.getRequest(request).get("N"));
        // setParameter appends unless its last argument is true, in which case it replaces. Later
        // getParameter reads return the changed values.
        utils.setParameter(request, "id", "3");
        assertEquals("1|2|3", utils.getParameter(request, "id"));
        utils.setParameter(request, "Id", "9", true);
        assertEquals("9", utils.getParameter(request, "id"));
        utils.removeParameter(request, "ID");
        assertNull(utils.getParameter(request, "id"));
        assertEquals("a,b", utils.getParameter(request, "name", ","));
        // The separator variant still returns id's original values after the removal above, so it
        // does not see setParameter or removeParameter changes.
        assertEquals("1,2", utils.getParameter(request, "id", ","));
    }

    @Test
    public void typedParametersFallBackToTheirDefaults() {
        RequestUtils utils = new RequestUtils();
        // getIntParameter truncates "2.5" to 2, while getLongParameter does not accept it and
        // returns the default 7.
        assertEquals(2, utils.getIntParameter(request, "ratio"));
        assertEquals(5, utils.getIntParameter(request, "bad", 5));
        assertEquals(42L, utils.getLongParameter(request, "n"));
        assertEquals(7L, utils.getLongParameter(request, "ratio", 7));
        assertEquals(2.5, utils.getDoubleParameter(request, "ratio"), 0);
        assertEquals(0.0, utils.getDoubleParameter(request, "none"), 0);
        // "TRUE" reads as true regardless of case. An unparsable value gives the default, and a
        // missing one gives false.
        assertTrue(utils.getBooleanParameter(request, "flag"));
        assertTrue(utils.getBooleanParameter(request, "bad", true));
        assertFalse(utils.getBooleanParameter(request, "none"));
    }

    @Test
    public void requestStringAndUrlPath() {
        // Excluded names are |-separated and matched without case, so id and q are dropped. The
        // remaining names keep the request order.
        assertEquals("name=a&NAME=b&flag=TRUE&ratio=2.5&n=42&bad=x",
                RequestUtils.getRequestString(request, "ID|Q"));
        // With false, exclusion respects case: NAME is dropped but name stays.
        assertTrue(RequestUtils.getRequestString(request, "NAME|Q", false).startsWith("name=a&id=1&id=2&flag"));
        // With both flags true, values are URL-encoded: the space becomes + and & becomes %26.
        assertTrue(RequestUtils.getRequestString(request, "", true, true).endsWith("&q=a+b%26c"));
        // getUrlPath keeps the part of the URI after the last slash.
        assertEquals("list.do", RequestUtils.getUrlPath(request));
    }
}
