// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the "why am I seeing this ad" entry
// of an ad's dislike options.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
    private final String name;

    public PersonalizationPrompt(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
