/*
 * Drives the Login activity under Robolectric and checks that it refuses to move on when a field
 * is empty or the password is wrong. Each result is read from the last toast and from whether any
 * activity was started.
 */
package soft.gen.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    @Test
    public void loginShowsItsFieldsAndAsksForBoth() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull(login.findViewById(R.id.username));
        assertNotNull(login.findViewById(R.id.password));
        assertNotNull(login.findViewById(R.id.checkBox));

        // The same fill-all toast is expected twice: first with both fields empty, then with only
        // the user name filled.
        click(root(login), R.id.loginbutton);
        assertEquals("Please Fill All Enteries", lastToast());
        type(root(login), R.id.username, "ravi");
        click(root(login), R.id.loginbutton);
        assertEquals("Please Fill All Enteries", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(root(login), R.id.username, "ravi");
        // The password is one digit away from the one this account signs in with in SignInTest, so
        // only the password check can refuse it.
        type(root(login), R.id.password, "ravi124");
        click(root(login), R.id.loginbutton);
        assertEquals("Invalid User Name & Password", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
