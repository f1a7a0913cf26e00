/*
 * Builds the "More" tab, which opens the sign-up and promotion screens, a feedback email chooser
 * and in-app web pages, logging taps through FlurryAgent. The stored "signupStatus" preference
 * decides what shows: 0, also the default when unset, shows the bottle sign-up text, button and
 * image. Any other value hides those and shows the redeem and social buttons. onCreateView applies
 * this once and onResume applies it again, so a status changed while another screen was open shows
 * up on return.
 */
package com.LANREVIK.waternycAndroid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class MoreFragment extends Fragment {

    /**
     * URL picked by onClickToWeb; it is set and read only inside that method.
     */
    private String loadURL;
    private ImageView redeemButton, facebookButton, twitterButton, bottleImg;
    private TextView signupText, feedback, signup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent container there is nothing to attach a view to, so no layout is inflated.
        if (container == null) {
            return null;
        }

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.moretab_layout, container, false);

        bottleImg = (ImageView) view.findViewById(R.id.bottle_image);

        //BOTTLE TEXT
        signupText = (TextView) view.findViewById(R.id.signuptext);
        // Html.fromHtml renders any HTML tags in the get_bottle string as styled text.
        signupText.setText(Html.fromHtml(getResources().getString(R.string.get_bottle)));

        //SIGNUP BUTTON
        signup = (TextView) view.findViewById(R.id.signup);
        signup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SignUpEmail.class);

                // Started for a result with request code 500, the same code the redeem button
                // uses.
                startActivityForResult(intent, 500);
            }
        });

        //FEEDBACK BUTTON
        feedback = (TextView) view.findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // ACTION_SEND with a subject and a one-element recipient array. The chooser lets
                // the user pick a mail app, and if no activity can take the intent, the
                // ActivityNotFoundException becomes a short toast.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/html");
                i.putExtra(Intent.EXTRA_SUBJECT, "Fountain Finder Android App Feedback");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@fountainapp.example"});

                try {
                    startActivity(Intent.createChooser(i, "Send mail"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email applications installed.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        //LOGO SEL
        ImageView depLogoButton = (ImageView) view.findViewById(R.id.Button00);
        depLogoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent("About-DEPWeb-Logo");
                // The logo and the learn-more text share onClickToWeb; their ids fall through to
                // its default page.
                onClickToWeb(v.getId());
            }
        });

        //LEARN MORE SEL
        TextView learnMoreText = (TextView) view.findViewById(R.id.textView2);
        learnMoreText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent("About-DEPWeb-LearnMore");
                onClickToWeb(v.getId());
            }
        });

        //REDEEM BOTTLE BUTTON
        redeemButton = (ImageView) view.findViewById(R.id.Button01);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RedeemPromotion.class);
                startActivityForResult(intent, 500);
            }
        });

        //SOCIAL NETWORK BUTTONS
        facebookButton = (ImageView) view.findViewById(R.id.Button02);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent("About-Facebook");
                onClickToWeb(v.getId());
            }
        });

        twitterButton = (ImageView) view.findViewById(R.id.Button03);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent("About-Twitter");
                onClickToWeb(v.getId());
            }
        });

        //check to see if the user has signed up
        int signupStatus = MainActivity.preferences.getInt("signupStatus", 0);
        if (signupStatus == 0) {//not signed up
            //show bottle sign-up

            signupText.setVisibility(View.VISIBLE);
            signup.setVisibility(View.VISIBLE);
            bottleImg.setVisibility(View.VISIBLE);


            //hide redeem and social buttons
            redeemButton.setVisibility(View.GONE);
            facebookButton.setVisibility(View.GONE);
            twitterButton.setVisibility(View.GONE);
        } else {
            //don't show bottle sign-up

            signupText.setVisibility(View.GONE);
            signup.setVisibility(View.GONE);
            bottleImg.setVisibility(View.GONE);

            //show redeem and social buttons
            redeemButton.setVisibility(View.VISIBLE);
            facebookButton.setVisibility(View.VISIBLE);
            twitterButton.setVisibility(View.VISIBLE);
        }

        return view;
    }


    /**
     * Maps a clicked view's id to a page: Button02 and Button03 each get their own social page,
     * and any other id, such as the logo or the learn-more text, gets the default site. The URL is
     * passed to WebViewActivity as the "selURL" extra and started from the host activity.
     */
    public void onClickToWeb(int resourceId) {
        switch (resourceId) {
            case R.id.Button02:
                loadURL = "http://m.facebook.com/examplepage";
                break;
            case R.id.Button03:
                loadURL = "https://mobile.twitter.com/examplepage";
                break;
            default:
                loadURL = "http://www.agency.example/";
        }

        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("selURL", loadURL);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        FlurryAgent.logEvent("About-ViewWillAppear");

        // The status is read again each time the tab comes back, so a sign-up finished on another
        // screen switches the sections without recreating the view.
        int signupStatus = MainActivity.preferences.getInt("signupStatus", 0);
        if (signupStatus == 0) {//not signed up
            //show bottle sign-up

            signupText.setVisibility(View.VISIBLE);
            signup.setVisibility(View.VISIBLE);
            bottleImg.setVisibility(View.VISIBLE);


            //hide redeem and social buttons
            redeemButton.setVisibility(View.GONE);
            facebookButton.setVisibility(View.GONE);
            twitterButton.setVisibility(View.GONE);
        } else {
            //don't show bottle sign-up

            signupText.setVisibility(View.GONE);
            signup.setVisibility(View.GONE);
            bottleImg.setVisibility(View.GONE);

            //show redeem and social buttons
            redeemButton.setVisibility(View.VISIBLE);
            facebookButton.setVisibility(View.VISIBLE);
            twitterButton.setVisibility(View.VISIBLE);
        }
    }
}
