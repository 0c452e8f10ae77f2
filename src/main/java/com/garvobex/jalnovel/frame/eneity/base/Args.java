package com.garvobex.jalnovel.frame.eneity.base;

import java.util.HashMap;

/**
 * Extra arguments of a request or an answer, name to value; sent as a JSON object.
 */
public class Args extends HashMap<String, String> {
}
