/*
 * Main screen: a user list that slides sideways, above a grid of nine square buttons and eight
 * line buttons. UserService is given both button arrays, and generateContent refills them from
 * whichever list item becomes current. Adding a user, viewing or editing one, and the menu each
 * run in another activity started for a result. onActivityResult reads the returned extras and
 * applies them to UserAdapter. Back must be pressed twice within TIME_TO_RESET_CLOSABLE ms to
 * close; isNeedToClose tracks the first press and a delayed Runnable clears it. Immersive mode is
 * reapplied on visibility change, on focus and on resume.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.adapter.UserAdapter;
import com.lanmebex.grace.pythagorassquare.model.User;
import com.lanmebex.grace.pythagorassquare.service.UserService;
import com.lanmebex.grace.pythagorassquare.widget.AdvancedRecyclerView;
import com.lanmebex.grace.pythagorassquare.widget.GlideApp;

public class MatrixActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result codes onActivityResult accepts for REQUEST_CODE_USER_INFO. Any other result from that
     * request changes nothing.
     */
    public static final int RESULT_CODE_DELETE_USER = 2001;
    public static final int RESULT_CODE_UPDATE_USER = 2002;
    /**
     * Milliseconds the first back press stays armed before closeRunnable clears isNeedToClose.
     */
    private static final int TIME_TO_RESET_CLOSABLE = 2000;
    /**
     * Request codes that route onActivityResult, so each must stay distinct.
     */
    private static final int REQUEST_CODE_ADD_USER = 1001;
    private static final int REQUEST_CODE_USER_INFO = 1002;
    private static final int REQUEST_CODE_CHANGE_LOCALE = 1003;

    private TextView tvTitle;
    private UserService userService;
    private UserAdapter userAdapter;
    private AdvancedRecyclerView arvUsers;

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * closeRunnable runs there and reads and writes isNeedToClose on that same thread.
     */
    private Handler closeHandler = new Handler();
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            isNeedToClose = false;
        }
    };
    private boolean isNeedToClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrix);

        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisibilityMode();
            }
        });
        final View root = findViewById(R.id.activity);
        root.setPadding(0, getStatusBarHeight(), 0, 0);

        tvTitle = findViewById(R.id.tvTitle); //main title (matrix)

        // Index order here is the order passed to UserService.
        Button[] squareBtnArray = new Button[9]; //array with all squares
        squareBtnArray[0] = findViewById(R.id.btnSquare1);
        squareBtnArray[1] = findViewById(R.id.btnSquare2);
        squareBtnArray[2] = findViewById(R.id.btnSquare3);
        squareBtnArray[3] = findViewById(R.id.btnSquare4);
        squareBtnArray[4] = findViewById(R.id.btnSquare5);
        squareBtnArray[5] = findViewById(R.id.btnSquare6);
        squareBtnArray[6] = findViewById(R.id.btnSquare7);
        squareBtnArray[7] = findViewById(R.id.btnSquare8);
        squareBtnArray[8] = findViewById(R.id.btnSquare9);

        ImageButton[] lineIbArray = new ImageButton[8]; //array with all lines
        lineIbArray[0] = findViewById(R.id.ibHorizontalTop);
        lineIbArray[1] = findViewById(R.id.ibHorizontalMiddle);
        lineIbArray[2] = findViewById(R.id.ibHorizontalBottom);
        lineIbArray[3] = findViewById(R.id.ibVerticalLeft);
        lineIbArray[4] = findViewById(R.id.ibVerticalMiddle);
        lineIbArray[5] = findViewById(R.id.ibVerticalRight);
        lineIbArray[6] = findViewById(R.id.ibDiagonalRight);
        lineIbArray[7] = findViewById(R.id.ibDiagonalLeft);

        // Both arrays must be filled before this call, because the service receives them here.
        userService = new UserService(MatrixActivity.this, squareBtnArray, lineIbArray);

        arvUsers = findViewById(R.id.arvUsers); //users recycler view
        arvUsers.setAlphaTransformer(true, 1.0f, 0.33f); //alpha mode for items
        arvUsers.setHasFixedSize(false);
        arvUsers.setSlideOnFling(true);
        arvUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showUserInfoIntent = new Intent(MatrixActivity.this, UserInfoActivity.class);
                // The clicked item's tag must hold the user's id as decimal text, because
                // Integer.parseInt throws on anything else. The parsed id travels as the userId
                // extra.
                int userId = Integer.parseInt(v.getTag().toString());
                showUserInfoIntent.putExtra("userId", userId);
                startActivityForResult(showUserInfoIntent, REQUEST_CODE_USER_INFO);
            }
        });
        arvUsers.addOnItemChangedListener(new AdvancedRecyclerView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                // The grid is rebuilt from the current item's view, not from adapterPosition.
                userService.generateContent(viewHolder.itemView); //generate matrix according to current visible user
            }
        });

        findViewById(R.id.ibMenu).setOnClickListener(this);
        findViewById(R.id.ibAddUser).setOnClickListener(this);

        userAdapter = new UserAdapter(GlideApp.with(this), this);
        arvUsers.setAdapter(userAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setSystemUiVisibilityMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the grid's touch events each time this screen returns to the foreground.
        userService.enableAllTouchableEvents();
        setSystemUiVisibilityMode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibAddUser : //start add user activity
                startActivityForResult(new Intent(this, AddUserActivity.class), REQUEST_CODE_ADD_USER);
                break;
            case R.id.ibMenu : //start menu activity
                startActivityForResult(new Intent(this, MenuActivity.class), REQUEST_CODE_CHANGE_LOCALE);
                break;
        }
    }

    @Override
    public void onBackPressed() { //two-time pressing for close the app
        if (!isNeedToClose) {
            isNeedToClose = true;
            Toast.makeText(this, R.string.matrix_activity__toast_close_message, Toast.LENGTH_SHORT).show();
            closeHandler.postDelayed(closeRunnable, TIME_TO_RESET_CLOSABLE);
        } else {
            // Removing the pending reset stops it from running after finish.
            closeHandler.removeCallbacks(closeRunnable);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_USER : //if we come from add user activity
                // A cancelled add changes nothing. A missing image extra becomes -1 in the new
                // User.
                if (resultCode != RESULT_OK) break;
                String userName = data.getStringExtra("userName");
                String userBirthday = data.getStringExtra("userBirthday");
                int userImage = data.getIntExtra("userImage", -1);
                userAdapter.insertItem(new User(userName, userBirthday, userImage));
                // The scroll is posted to the view's queue so it runs after this insert has been
                // handled. It targets the last index, e.g. 4 when the adapter now holds five
                // users.
                arvUsers.post(new Runnable() { //scroll items to last user
                    @Override
                    public void run() {
                        arvUsers.smoothScrollToPosition(userAdapter.getItemCount() - 1);
                    }
                });
                break;
            case REQUEST_CODE_USER_INFO : //if we come from user info activity
                switch (resultCode) {
                    case RESULT_CODE_DELETE_USER :
                        // A missing userId extra passes -1 to deleteItem.
                        int deletedUserId = data.getIntExtra("userId", -1);
                        userAdapter.deleteItem(deletedUserId); //delete user from adapter
                        break;
                    case RESULT_CODE_UPDATE_USER :
                        int userId = data.getIntExtra("userId", -1);
                        String updatedUserName = data.getStringExtra("userName");
                        String updatedUserBirthday = data.getStringExtra("userBirthday");
                        int updatedUserImage = data.getIntExtra("userImage", -1);
                        // The returned id is carried into a new User together with the edited
                        // name, birthday and image.
                        userAdapter.updateUser(new User(userId, updatedUserName, updatedUserBirthday, updatedUserImage)); //update user in adapter
                        break;
                }
                break;
            case REQUEST_CODE_CHANGE_LOCALE : //if we come from menu activity
                if (resultCode != RESULT_OK) break;
                // The menu reports RESULT_OK after a language change. Only the title is re-read
                // from resources, which picks up the locale now in effect.
                tvTitle.setText(R.string.matrix_activity__tv_title);
                break;
        }
    }

    private int getStatusBarHeight() { //find status bar height
        int result = 0;
        // getIdentifier returns 0 if the dimen is absent, in which case the height and the padding
        // stay 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the decor view so onCreate can chain the visibility listener onto it.
     */
    private View setSystemUiVisibilityMode() { //reset immersive mode
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return decorView;
    }

}
