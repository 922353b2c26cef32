package tv.fun.orange.router.provider;

import tv.fun.orange.router.presenter.UrlBeanPresenter;

/**
 * The advert module's routed provider (route /advert/url_bean); PresenterFactory hands it out as
 * the UrlBeanPresenter.
 */
public abstract class AdvertProvider extends UrlBeanPresenter {
}
