package cn.garnotec.framework.webapp;

/**
 * A bean for the Serialization tests and the profile component.
 */
public class Profile {

	private String name;
	private int age;

	public Profile() {
	}

	public Profile(String name, int age) {
		this.name = name;
		this.age = age;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
