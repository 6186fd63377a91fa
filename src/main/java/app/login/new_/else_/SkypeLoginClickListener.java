package app.login.new_.else_;

/**
 * Skype button of the "more" list. A Skype account is a Microsoft account, so the button starts
 * the Microsoft sign-in that ThirdPartyLoginClickListener runs; no separate Skype provider exists.
 */
public class SkypeLoginClickListener extends ThirdPartyLoginClickListener {

    public SkypeLoginClickListener(ActivityHolder page) {
        super(page);
    }
}
