/*
 * Rebuilds the email suggestion list of the owner's auto-complete field on each text change. It
 * clears the shared owner.accountList and stops when the owner's heights are unset or their ratio
 * is at least 2.2. Otherwise it fills the list with the typed local part joined to a fixed set of
 * mail domains. A new ArrayAdapter over that same list is then put on the field, so the owner
 * holds both the list and the adapter that shows it. Only onTextChanged does work; the other two
 * callbacks are empty.
 */
package app.login.new_.else_;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.fenlevo.neosdk.base.ResUtil;

import java.util.Arrays;
import java.util.List;

public class EmailAutoCompleteWatcher implements TextWatcher {
    /**
     * The owner supplies the input field, the suggestion list, the two heights, the activity and
     * the adapter slot, all read or written on each change.
     */
    public final SignUpPanel owner;

    public EmailAutoCompleteWatcher(SignUpPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Works on the whole current text, not just the changed range given by start, before and
        // count.
        String input = charSequence.toString();
        AutoCompleteTextView autoCompleteEdit = owner.accountInput;
        // Cleared before any check, so the list is empty whenever the method returns early.
        owner.accountList.clear();
        // Both heights must be positive; if either is zero or negative, the list stays empty and
        // the adapter is left as it was.
        if (owner.visibleHeight > 0 && owner.fullHeight > 0) {
            // Example: fullHeight 2200 and visibleHeight 1000 gives 2.2, so it returns; with
            // visibleHeight 1100 the ratio is 2.0 and suggestions are built.
            if (((double) owner.fullHeight) * 1.0D / ((double) owner.visibleHeight) >= 2.2D) {
                return;
            }

            // A position above zero means at least one character comes before the first '@'. Input
            // that starts with '@' or has no '@' adds no candidates.
            int atPos = input.indexOf("@");
            if (atPos > 0) {
                String prefix = input.split("@")[0];
                List<String> accountList = owner.accountList;
                // Candidates are appended in the listed order, each being the prefix plus one
                // domain. The adapter's filter then matches them against the text typed so far.
                accountList.addAll(Arrays.asList(
                        prefix + "@gmail.com",
                        prefix + "@hotmail.com",
                        prefix + "@outlook.com",
                        prefix + "@live.com",
                        prefix + "@yahoo.com",
                        prefix + "@netzero.net",
                        prefix + "@twcny.rr.com",
                        prefix + "@comcast.net",
                        prefix + "@warwick.net",
                        prefix + "@comcast.net",
                        prefix + "@cs.com",
                        prefix + "@verizon.net",
                        prefix + "@t-online.de",
                        prefix + "@multi-industrie.de",
                        prefix + "@wannado.fr",
                        prefix + "@mindspring.com",
                        prefix + "@excite.com",
                        prefix + "@club-internet.fr",
                        prefix + "@candel.co.jp",
                        prefix + "@cwgsy.net",
                        prefix + "@btinternet.com",
                        prefix + "@sltnet.lk",
                        prefix + "@wilnetonline.net",
                        prefix + "@cal3.vsnl.net.in",
                        prefix + "@rediffmail.com",
                        prefix + "@sancharnet.in",
                        prefix + "@vsnl.com",
                        prefix + "@del3.vsnl.net.in",
                        prefix + "@xtra.co.nz",
                        prefix + "@mail.ru",
                        prefix + "@t-online.de",
                        prefix + "@multi-industrie.de",
                        prefix + "@hongkong.com",
                        prefix + "@ctimail.com",
                        prefix + "@hknet.com",
                        prefix + "@biznetvigator.com",
                        prefix + "@netvigator.com",
                        prefix + "@mail.hk.com",
                        prefix + "@swe.com.hk",
                        prefix + "@itccolp.com.hk",
                        prefix + "@seed.net.tw",
                        prefix + "@topmarkeplg.com.tw",
                        prefix + "@pchome.com.tw",
                        prefix + "@pacific.net.sg",
                        prefix + "@netvision.net.il",
                        prefix + "@candel.co.jp",
                        prefix + "@xx.org.il",
                        prefix + "@zahav.net.il",
                        prefix + "@fastmail.fm",
                        prefix + "@zamnet.zm",
                        prefix + "@amet.com.ar",
                        prefix + "@infovia.com.ar",
                        prefix + "@mt.net.mk",
                        prefix + "@sotelgui.net.gn",
                        prefix + "@prodigy.net.mx",
                        prefix + "@africaonline.co.zw",
                        prefix + "@samara.co.zw",
                        prefix + "@zol.co.zw",
                        prefix + "@mweb.co.zw",
                        prefix + "@aviso.ci",
                        prefix + "@africaonline.co.ci",
                        prefix + "@afnet.net",
                        prefix + "@mti.gov.na",
                        prefix + "@namibnet.com",
                        prefix + "@iway.na",
                        prefix + "@be-local.com",
                        prefix + "@infoclub.com.np",
                        prefix + "@mos.com.np",
                        prefix + "@ntc.net.np",
                        prefix + "@mongol.net",
                        prefix + "@mail.mn",
                        prefix + "@kalianet.to",
                        prefix + "@mail.ru",
                        prefix + "@omantel.net.om",
                        prefix + "@webmail.co.za",
                        prefix + "@vodamail.co.za",
                        prefix + "@iafrica.com",
                        prefix + "@indigo.ie",
                        prefix + "@eircom.net",
                        prefix + "@nesma.net.sa",
                        prefix + "@caron.se",
                        prefix + "@spark.net.gr",
                        prefix + "@otenet.gr",
                        prefix + "@ji-net.com",
                        prefix + "@adsl.loxinfo.com",
                        prefix + "@bigpond.com",
                        prefix + "@westnet.com.all",
                        prefix + "@cairns.net.au",
                        prefix + "@gionline.com.au",
                        prefix + "@eunet.at",
                        prefix + "@mondis.com",
                        prefix + "@sourcesexpert.com",
                        prefix + "@tm.net.my",
                        prefix + "@hanmail.com",
                        prefix + "@naver.com",
                        prefix + "@daum.net",
                        prefix + "@kornet.net",
                        prefix + "@korea.com",
                        prefix + "@naver.com",
                        prefix + "@hanafos.com",
                        prefix + "@yahoo.co.kr",
                        prefix + "@cyber.net.pk",
                        prefix + "@wilnetonline.net",
                        prefix + "@cal3.vsnl.net.in",
                        prefix + "@rediffmail.com",
                        prefix + "@sancharnet.in",
                        prefix + "@ndf.vsnl.net.in",
                        prefix + "@del3.vsnl.net.in",
                        prefix + "@emirates.net.ae",
                        prefix + "@qualitynet.net",
                        prefix + "@hn.vnn.vn",
                        prefix + "@hcm.fpt.vn",
                        prefix + "@hcm.vnn.vn",
                        prefix + "@citechco.net",
                        prefix + "@xxx.meh.es",
                        prefix + "@terra.es",
                        prefix + "@libero.it",
                        prefix + "@aviso.ci",
                        prefix + "@africaonline.co.ci",
                        prefix + "@afnet.net",
                        prefix + "@mti.gov.na",
                        prefix + "@namibnet.com",
                        prefix + "@iway.na",
                        prefix + "@be-local.com",
                        prefix + "@mail.ru",
                        prefix + "@dnet.net.id",
                        prefix + "@sinos.net",
                        prefix + "@sbcglobal.net",
                        prefix + "@ntlworld.com",
                        prefix + "@tiscali.co.uk",
                        prefix + "@eunet.at",
                        prefix + "@swiszcz.com",
                        prefix + "@poczta.onet.pl",
                        prefix + "@walla.com"));
            }

            // A new adapter is built on every change that passes the height check, including when
            // no usable '@' was found. In that case the list it wraps is empty and the field has
            // nothing to suggest. The row layout is looked up by name through ResUtil.
            owner.accountAdapter = new ArrayAdapter(owner.activity,
                    ResUtil.getInstance(owner.activity).getLayoutId("item_auto_hint"), owner.accountList);
            // The adapter is set here, after the list is filled, so the field filters the new
            // candidates against the current text.
            autoCompleteEdit.setAdapter(owner.accountAdapter);
        }
    }

    /**
     * Left empty; no work is needed before the text changes.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Left empty; all handling happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }
}
