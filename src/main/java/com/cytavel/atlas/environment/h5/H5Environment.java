package com.cytavel.atlas.environment.h5;

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment;

public class H5Environment extends AbstractBaseH5Environment {

    /**
     * The parent takes level first, so the two arguments are swapped here.
     */
    public H5Environment(String env, String level) {
        super(level, env);
    }

    /**
     * Returns one root for every env and level.
     */
    @Override
    protected String getRoot() {
        return "https://m.app.example/ebike-h5/";
    }
}
