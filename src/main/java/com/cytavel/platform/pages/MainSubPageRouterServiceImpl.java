package com.cytavel.platform.pages;

import com.cytavel.platform.service.mainpage.IMainSubPageRouterService;

/**
 * The home page's sub-page routing service, as the user module registry names it.
 */
public class MainSubPageRouterServiceImpl implements IMainSubPageRouterService {
}
