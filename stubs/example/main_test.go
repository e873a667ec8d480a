package main

import "testing"

func TestGreeting(t *testing.T) {
	if got := Greeting("Hello", []string{"Go", "users"}); got != "Hello Go users" {
		t.Errorf("got %q", got)
	}
}

func TestGreetingWithoutArguments(t *testing.T) {
	if got := Greeting("Hello", nil); got != "Hello" {
		t.Errorf("got %q", got)
	}
}
